package app.dao;

import java.util.List;

/**
 * Feature access by id or by a pair of string bounds. Lists are returned raw.
 */
public interface FeatureDao {
    void insertAll(List features);

    void deleteAll();

    List findById(String featureId);

    List findInRange(String from, String to);
}
