package com.pull.refresh.listener;

/**
 * Define an interface for a set of Views which will be displayed on Views
 * depending on the current state of the View.
 * 
 */
public interface ILoadingLayout {

	enum State {
		/**
		 * View处于正常的状态
		 */
		NONE,

		/**
		 * This is the state for reset
		 */
		RESET,

		/**
		 * This is the state for pull to refresh
		 */
		PULL_TO_REFRESH,

		/**
		 * This is the state for release to refresh
		 */
		RELEASE_TO_REFRESH,

		/**
		 * This is the state for refreshing. The UI for refreshing should be
		 * shown at this time
		 */
		REFRESHING,

		/**
		 * This is the state for loading
		 * 
		 * @deprecated
		 */
		@Deprecated
		LOADING,

		/**
		 * This is the state for no more data
		 */
		NO_MORE_DATA,

		State
	}

	State getState();

	/**
	 * LOADING is deprecated, so new code should move between the other states only.
	 */
	void setState(State state);

	void onPull(float scaleOfLayout);

	int getContentSize();
}
