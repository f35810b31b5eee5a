/*
 * Declares storage operations for ErrorMessage records: varargs insert, read all, delete all.
 */
package app.dao;

import java.util.List;

import entity.ErrorMessage;

public interface MaintenanceDao {

    void insertAll(ErrorMessage... messages);

    List<ErrorMessage> getAll();

    void deleteAll();
}
