/*
 * Stores, clears and lists the rows held as Billing objects.
 */
package app.dao;

import app.model.Billing;

import java.util.List;

public interface DynamicUrlDao {
    void insertAll(Billing... DynamicUrl);

    void deleteAll();

    List getAll();
}
