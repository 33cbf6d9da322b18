package com.lanrelio.xlab.reviveshanghai;

import android.os.Environment;

import java.io.File;

public class Constant {

    /**
     * 图片默认保存路径, shown by the settings screen until another path is stored.
     */
    public static final String savePath = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "ReviveShanghai";

    /**
     * Base address of the app's server. The system property "revivesh.server" points the app at
     * another server, such as the stand-in on this machine.
     */
    public static String serverAddress() {
        return System.getProperty("revivesh.server", "http://203.0.113.8:45675");
    }
}
