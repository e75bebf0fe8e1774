/*
 * Stand-in for top.zibin:Luban (image compression; not served on Maven Central). Same calls:
 * Luban.with(context).load(...).ignoreBy(kb).setTargetDir(dir).get(). It really compresses:
 * images larger than ignoreBy KB are decoded with a sample size and written as JPEG into the
 * target directory (the context's cache directory by default); smaller ones are returned as they are.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private int ignoreKb = 100;
        private String targetDir;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            files.add(file);
            return this;
        }

        public Builder load(String path) {
            files.add(new File(path));
            return this;
        }

        public Builder load(List<String> paths) {
            for (String p : paths) files.add(new File(p));
            return this;
        }

        public Builder ignoreBy(int kb) {
            ignoreKb = kb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            targetDir = dir;
            return this;
        }

        public List<File> get() throws IOException {
            List<File> out = new ArrayList<>();
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            for (File f : files) {
                if (!f.exists()) throw new IOException("no such file " + f);
                if (f.length() <= ignoreKb * 1024L) {
                    out.add(f);
                    continue;
                }
                BitmapFactory.Options o = new BitmapFactory.Options();
                // This stub always decodes with a fixed sample size of 2, halving each side, while
                // Luban picks the sample size from the image's width and height and also rotates
                // JPEGs by their EXIF orientation.
                o.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), o);
                if (bitmap == null) throw new IOException("not an image " + f);
                File target = new File(dir, System.currentTimeMillis() + "_" + out.size() + ".jpg");
                try (OutputStream os = new FileOutputStream(target)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
                }
                out.add(target);
            }
            return out;
        }
    }
}
