/*
 * Declares data-access operations on AccountRecord rows: bulk insert, full delete, lookups and
 * counts filtered by control id or language code, and flag or text updates by control id.
 */
package app.dao;

import java.util.List;

import entity.AccountRecord;

public interface ControlDao {

    void insertAll(List<AccountRecord> items);

    List<AccountRecord> getByLanguage(String languageCode);

    void deleteAll();

    List<AccountRecord> getAll();

    List<AccountRecord> getByControlId(String controlId);

    int countByLanguage(String languageCode, String controlId);

    int countByIdAndLanguage(String controlId, String languageCode);

    int updateFlag(String controlId, boolean selected);

    int updateText(String controlId, String controlName, String controlTitle, String placeholderText);
}
