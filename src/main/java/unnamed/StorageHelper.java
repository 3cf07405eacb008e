/*
 * Resolves, and creates when needed, the folder that the editor writes its pictures into.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the editor saves its pictures.
 */
public class StorageHelper {

    private static final StorageHelper instance = new StorageHelper();

    public static StorageHelper getInstance() {
        return instance;
    }

    /**
     * The app's own pictures folder on external storage, created when missing; apps write there
     * without a runtime permission.
     */
    public File getAppFolder(Context context) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false when the folder already exists, which is the usual case after the
        // first call.
        folder.mkdirs();
        return folder;
    }
}
