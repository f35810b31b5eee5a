package app.dao;

import java.util.List;

import entity.LabelEntity;

/**
 * Label rows (labeltable) by language, or by label key and language.
 */
public interface FeatureDao {
    void insertAll(List<LabelEntity> list);

    void deleteAll();

    /**
     * findById matches rows by language code only, not by any id. A null language code matches
     * no rows.
     */
    List<LabelEntity> findById(String languageCode);

    List<LabelEntity> findInRange(String controlId, String languageCode);
}
