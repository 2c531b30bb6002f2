/*
 * Collects named file parts and named text parts for a multipart request, and returns them as
 * maps.
 */
package com.pelsalio.common.network.multipart;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest {

    void addFileUpload(String name, File file);

    void addStringUpload(String name, String content);

    Map<String, File> getFileUploads();

    Map<String, String> getStringUploads();

}
