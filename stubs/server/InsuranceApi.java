// Part of the server replacement (see Backend): insurance: car brands and models, rough and per-insurer quotes.
package server;

final class InsuranceApi {

	static void register() {
	}
}
