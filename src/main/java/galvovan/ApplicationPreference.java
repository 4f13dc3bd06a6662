package galvovan;

/** The user's preferences that an administrator's profile may lock. */
public enum ApplicationPreference {
    SaveSession,
    InternationalFont,
    ApplicationLanguage
}
