package backend;

/** Stands in for the backend's message centre, notices and friend requests actions. */
class MessageActions {

	static void register(final Backend b) {
	}
}
