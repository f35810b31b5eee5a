/*
 * Declares two ways to obtain a Profile: a default one, or one picked by a flag about fetching
 * from the API.
 */
package app.api;

import app.model.Profiles.Profile;

public interface ProfileProvider {

    Profile getDefaultProfile();
    Profile getProfile(boolean fetchFromApi);
}
