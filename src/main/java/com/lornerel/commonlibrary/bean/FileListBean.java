/*
 * One folder with its name and the files in it.
 */
package com.lornerel.commonlibrary.bean;

import java.util.List;

public class FileListBean {

    private String folderName;
    private List<FilesBean> files;

    public String getFolderName() {
        return folderName;
    }

    public List<FilesBean> getFiles() {
        return files;
    }

    /**
     * A file entry: its name and the path string as received.
     */
    public static class FilesBean {

        private String fileName;
        private String filePath;

        public String getFileName() {
            return fileName;
        }

        public String getFilePath() {
            return filePath;
        }
    }
}
