// Stand-in for AMap search's DrivePath (com.amap.api.services.route.DrivePath): distance in metres, duration in seconds.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

/**
 * Only steps, distance and duration are kept; AMap's DrivePath also gives the strategy and tolls.
 */
public class DrivePath {
    private List<DriveStep> mSteps = new ArrayList<>();
    private float mDistance;
    private long mDuration;

    public List<DriveStep> getSteps() {
        return mSteps;
    }

    public void setSteps(List<DriveStep> steps) {
        mSteps = steps;
    }

    public float getDistance() {
        return mDistance;
    }

    public void setDistance(float distance) {
        mDistance = distance;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }
}
