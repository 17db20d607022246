// Part of the server replacement (see Backend): the violation service: its city config and the violation query.
package server;

final class WeizhangApi {

	static void register() {
	}
}
