/*
 * Declares operations on SavingTip records: bulk insert, full delete, and deleting, inserting,
 * updating and reading single entries identified by activity code and selected id, in most cases
 * also by user id.
 */
package app.dao;

import java.util.List;

import models.SavingTip;

public interface ScmDao {

    void insertAll(List<SavingTip> items);

    void deleteByKeys(String activityCode, String selectedId, String userId);

    void insertEntry(String activityCode, String selectedId, String vehicleCatId,
                     String vehicleCatGuid, String description,
                     String userId);

    void updateByKeys(String description, String activityCode, String selectedId);

    void updateValues(String description, String activityCode, String selectedId, String userId, String safeSelectedId);

    List<SavingTip> getByKeys(String activityCode, String selectedId, String userId);

    void deleteAll();
}
