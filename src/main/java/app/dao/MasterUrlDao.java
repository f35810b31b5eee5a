/*
 * Declares bulk insert, full delete and full read of MasterUrlEntity records.
 */
package app.dao;

import java.util.List;

import entity.MasterUrlEntity;

public interface MasterUrlDao {

    void insertAll(List<MasterUrlEntity> items);

    void deleteAll();

    List<MasterUrlEntity> getAll();
}
