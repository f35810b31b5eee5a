/*
 * Declares saving, looking up by two names, and clearing validation status records.
 */
package app.dao;

import java.util.List;

public interface ValidationStatusDao {
  void insertStatuses(List statuses);

  List getStatuses(String name, String propertyName);

  void deleteAll();
}
