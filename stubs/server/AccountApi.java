// Part of the server replacement (see Backend): member account: login, register, SMS codes, passwords, profile, head upload, version, feedback.
package server;

final class AccountApi {

	static void register() {
	}
}
