/*
 * Stores, clears and lists feature status rows held as Config.
 */
package app.dao;

import app.model.Config;

import java.util.List;

public interface HideShowStatusDao {
    void insertAll(List<Config> HideShowStatus);

    void deleteAll();

    List getAll();
}
