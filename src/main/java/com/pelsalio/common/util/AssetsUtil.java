/*
 * Reads one value from a properties file on the classpath under /assets/, loading and parsing the
 * file again on every get call through a private singleton.
 */
package com.pelsalio.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AssetsUtil {

	private static AssetsUtil instance = new AssetsUtil();

    private AssetsUtil() {
    }

    private Properties getPropFromAssets(String filePath) {
        Properties props = null ;
        try {
            InputStream in = this.getClass().getResourceAsStream("/assets/" + filePath);
            props = new Properties();
            props.load(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure null is returned, so get receives no properties at all.
            props = null;
        }
        return props;
    }

    public static String get(String filePath, String key) {
        Properties prop = instance.getPropFromAssets(filePath);
        // Returns null when the key is absent from the file.
        return (String) prop.get(key);
    }

}
