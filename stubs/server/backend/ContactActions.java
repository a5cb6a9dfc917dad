package backend;

/** Stands in for the backend's contacts, members by group, search and friends actions. */
class ContactActions {

	static void register(final Backend b) {
	}
}
