package app.model;

public final class Profiles {

    private Profiles() {
    }

    /**
     * A profile supplied by app.api.ProfileProvider.
     */
    public static class Profile {
    }
}
