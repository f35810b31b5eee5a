package app.dao;

import java.util.List;

import entity.ControlEntity;

public interface ControlDao {

    void insertAll(List<ControlEntity> items);

    List<ControlEntity> getByLanguage(String languageCode);

    void deleteAll();

    List<ControlEntity> getAll();

    List<ControlEntity> getByControlId(String controlId);

    int countByLanguage(String languageCode, String controlId);

    int countByIdAndLanguage(String controlId, String languageCode);

    int updateFlag(String controlId, boolean selected);

    int updateText(String controlId, String controlName, String controlTitle, String placeholderText);
}
