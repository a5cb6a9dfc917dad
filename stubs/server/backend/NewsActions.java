package backend;

/** Stands in for the backend's news actions. */
class NewsActions {

	static void register(final Backend b) {
	}
}
