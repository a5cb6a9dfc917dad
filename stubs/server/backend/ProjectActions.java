package backend;

/** Stands in for the backend's events, the project feed and posting actions. */
class ProjectActions {

	static void register(final Backend b) {
	}
}
