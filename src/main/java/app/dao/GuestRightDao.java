/*
 * Stores, clears and finds rights records by roll id.
 */
package app.dao;

import app.model.Attribute;

import java.util.List;

public interface GuestRightDao {
    void insertAll(List<Attribute> guestrights);

    void deleteAll();

    List findByRollId(String role_id);
}
