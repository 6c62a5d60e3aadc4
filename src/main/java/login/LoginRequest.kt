/*
 * A login request's permissions, which may be null.
 */
package login

class LoginRequest(var permissions: Set<String>?)
