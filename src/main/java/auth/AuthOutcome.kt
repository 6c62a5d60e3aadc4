package auth

/** The account a credential was linked to. */
class AuthOutcome(val uid: String, val providerId: String?)
