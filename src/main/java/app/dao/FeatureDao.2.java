package app.dao;

import java.util.List;

import entity.LabelEntity;

/**
 * findById matches rows by language code only, not by any id.
 */
public interface FeatureDao {
    void insertAll(List<LabelEntity> list);

    void deleteAll();

    /**
     * A null language code matches no rows.
     */
    List<LabelEntity> findById(String languageCode );

    List<LabelEntity> findInRange(String controlId,String languageCode);
}
