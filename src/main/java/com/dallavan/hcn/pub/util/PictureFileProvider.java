package com.dallavan.hcn.pub.util;

import android.support.v4.content.FileProvider;

/**
 * The FileProvider under the second authority the code names ("com.dallavan.mhealthp.jkcs.baoshihua.provider":
 * the web pages' and the record copy's pictures). The support library's FileProvider reads its one authority
 * when it is attached, so each authority is its own provider class.
 */
public class PictureFileProvider extends FileProvider {
}
