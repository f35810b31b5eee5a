package fileutils;

/**
 * File-name helpers (the behaviour of commons-io's FilenameUtils.getName/getExtension): the part
 * after the last '/' or '\\', and the part after the last '.' of that name ("" when none).
 */
public class FileNames {
    public static String getName(String fileName) {
        if (fileName == null) return null;
        int index = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
        return fileName.substring(index + 1);
    }

    public static String getExtension(String fileName) {
        if (fileName == null) return null;
        String name = getName(fileName);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
