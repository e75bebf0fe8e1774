/*
 * Lazily loads the single CacheModel row into a static field, creating and saving an empty one
 * when the table has none, and returns that same instance on later calls.
 */
package cn.belvatix.android.thermometer.model.dao;

import cn.belvatix.android.thermometer.model.CacheModel;

import com.activeandroid.query.Select;

public class CacheModelDao {

    private static CacheModel cacheModel;

    public static CacheModel get(){
        if(null == cacheModel){
            synchronized (CacheModel.class){
                // Rechecked inside the lock so a thread that waited here does not query or insert
                // a second row.
                if(null == cacheModel){
                    cacheModel = new Select().from(CacheModel.class)
                            .executeSingle();

                    if(null == cacheModel){
                        cacheModel = new CacheModel();
                        cacheModel.save();
                    }

                }
            }
        }

        return cacheModel;
    }

}
