/*
 * Stores update records and looks them up by master id.
 */
package app.dao;

import app.model.ApiUpdation;

import java.util.List;

public interface ApiUpdationDao {
    void insertAll(ApiUpdation... ApiUpdation);

    List findByMasterId(String MasterID);
}
