/*
 * Keeps, in one shared instance, the date strings for days with actionable tasks, the days that
 * are rest only, and the months already fetched, so that a calendar decorator can look up a dot
 * type for each day without holding its own data. Writers add whole collections of dates and mark
 * months as loaded, and readers call getDateDotType. Every access locks on the single instance, so
 * the three HashSets stay consistent across threads. Dates keep accumulating until clear() empties
 * all three sets.
 */
package com.solriria.driver.decorator;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 排班数据持有者
 * 用于在 DayViewDecorator 中共享数据
 *
 * 使用单例模式
 */
public class SchedulingDataHolder {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final SchedulingDataHolder INSTANCE = new SchedulingDataHolder();

    // 日期状态类型：0-无圆点，1-有可操作任务（红点），2-仅休息（黄点）
    public static final int DOT_TYPE_NONE = 0;
    public static final int DOT_TYPE_RED = 1;
    public static final int DOT_TYPE_YELLOW = 2;

    // 存储有可操作任务的日期集合（格式：yyyy-MM-dd）
    private final Set<String> mSchedulingDates = new HashSet<>();
    // 存储仅休息的日期集合（格式：yyyy-MM-dd）
    private final Set<String> mLeaveDates = new HashSet<>();
    // 存储已加载过数据的月份
    private final Set<String> mLoadedMonths = new HashSet<>();

    private SchedulingDataHolder() {
    }

    public static SchedulingDataHolder getInstance() {
        return INSTANCE;
    }

    /**
     * 添加有可操作任务的日期集合
     */
    public synchronized void addSchedulingDates(Collection<String> dates) {
        if (dates != null) {
            mSchedulingDates.addAll(dates);
        }
    }

    /**
     * 添加仅休息的日期集合
     */
    public synchronized void addLeaveDates(Collection<String> dates) {
        if (dates != null) {
            mLeaveDates.addAll(dates);
        }
    }

    /**
     * 添加已加载的月份
     */
    public synchronized void addLoadedMonth(String month) {
        if (month != null) {
            mLoadedMonths.add(month);
        }
    }

    /**
     * 判断月份是否已加载过数据
     */
    public synchronized boolean isMonthLoaded(String month) {
        return mLoadedMonths.contains(month);
    }

    /**
     * 获取日期对应的圆点类型
     *
     * @param dateStr 日期字符串（格式：yyyy-MM-dd）
     * @return DOT_TYPE_NONE-无圆点, DOT_TYPE_RED-有任务(红点), DOT_TYPE_YELLOW-仅休息(黄点)
     */
    public int getDateDotType(String dateStr) {
        synchronized (this) {
            // The task set is checked first, so a date present in both sets gets a red dot rather
            // than a yellow one.
            if (mSchedulingDates.contains(dateStr)) {
                return DOT_TYPE_RED;
            } else if (mLeaveDates.contains(dateStr)) {
                return DOT_TYPE_YELLOW;
            }
            return DOT_TYPE_NONE;
        }
    }

    /**
     * 清空数据
     */
    public synchronized void clear() {
        mSchedulingDates.clear();
        mLeaveDates.clear();
        mLoadedMonths.clear();
    }
}
