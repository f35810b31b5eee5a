package app.io;

/**
 * fileutils.FileNames (getName, getExtension) under the name CameraOperationActivity uses.
 */
public class FileNameUtils extends fileutils.FileNames {
}
