/*
 * Holds summary statistics for a set of readings: a total, a count for each level 0 to 3, the
 * matching percentages, min and max with their levels, and four averages. Callers fill the counts
 * and the total through setters and then call calculatePercentages, which derives the four
 * percentage fields from them. The percentages keep their old values until that call. toString
 * prints the counts, extremes and averages but not the percentages.
 */
package com.norvefen.mobileglucose.data.model.local;

import java.math.BigDecimal;

public class StatData {
    private int totalCount;

    private int level0Count;
    private int level1Count;
    private int level2Count;
    private int level3Count;

    private float level0Pct;
    private float level1Pct;
    private float level2Pct;
    private float level3Pct;

    /**
     * Both start at 0, so an empty set reports 0 for max and min unless a caller sets them.
     */
    private float max = 0;
    private float min = 0;

    private float limosisAvg;
    private float beforeMealAvg;
    private float afterMealAvg;
    private float sleepAvg;

    private int maxLevel;
    private int minLevel;

    public int getTotalCount() {
        return totalCount;
    }

    public int getLevel0Count() {
        return level0Count;
    }

    public int getLevel1Count() {
        return level1Count;
    }

    public int getLevel2Count() {
        return level2Count;
    }

    public int getLevel3Count() {
        return level3Count;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getLimosisAvg() {
        return limosisAvg;
    }

    public float getBeforeMealAvg() {
        return beforeMealAvg;
    }

    public float getAfterMealAvg() {
        return afterMealAvg;
    }

    public float getSleepAvg() {
        return sleepAvg;
    }

    public float getLevel0Pct() {
        return level0Pct;
    }

    public float getLevel1Pct() {
        return level1Pct;
    }

    public float getLevel2Pct() {
        return level2Pct;
    }

    public float getLevel3Pct() {
        return level3Pct;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setLevel0Count(int level0Count) {
        this.level0Count = level0Count;
    }

    public void setLevel1Count(int level1Count) {
        this.level1Count = level1Count;
    }

    public void setLevel2Count(int level2Count) {
        this.level2Count = level2Count;
    }

    public void setLevel3Count(int level3Count) {
        this.level3Count = level3Count;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public void setLimosisAvg(float limosisAvg) {
        this.limosisAvg = limosisAvg;
    }

    public void setBeforeMealAvg(float beforeMealAvg) {
        this.beforeMealAvg = beforeMealAvg;
    }

    public void setAfterMealAvg(float afterMealAvg) {
        this.afterMealAvg = afterMealAvg;
    }

    public void setSleepAvg(float sleepAvg) {
        this.sleepAvg = sleepAvg;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    /**
     * Each percentage is count*100/totalCount rounded half up to one decimal. When the rounded
     * values do not sum to exactly 100, the difference is taken out of the entry that rounding
     * moved most, and on a tie the strict > keeps the lowest index. Example: counts 1,1,1,0 of 3
     * give 33.333 each, which round to 33.3 and sum to 99.9; all errors are equal, so index 0
     * becomes 33.3 + 0.1 = 33.4 and the result is 33.4, 33.3, 33.3, 0.
     */
    public void calculatePercentages() {
        float[] originalPct = new float[]{percentage(level0Count, totalCount), percentage(level1Count, totalCount),
                percentage(level2Count, totalCount), percentage(level3Count, totalCount)};
        float[] pct = new float[]{roundToOneDecimal(originalPct[0]), roundToOneDecimal(originalPct[1]),
                roundToOneDecimal(originalPct[2]), roundToOneDecimal(originalPct[3])};

        // With totalCount 0 every percentage is 0 and the sum is 0, so this guard skips the
        // adjustment and all four fields end up 0.
        if (totalCount > 0) {
            int index = 0;//误差最大的下标
            float cursor = 0f;

            float total = 0f;
            for (float value : pct) {
                total += value;
            }

            // This is an exact float comparison, so a sum that differs from 100 only by float
            // error also takes the adjustment path, which then shifts one entry by that tiny
            // amount.
            if (total != 100f) {
                for (int i = 0; i < originalPct.length; i++) {
                    float val = originalPct[i];
                    float err = Math.abs(val - pct[i]);
                    if (err > cursor) {
                        cursor = err;
                        index = i;
                    }
                }

                pct[index] -= total - 100f;//调整误差最大的那个元素，保证全部加起来是100%
            }
        }

        level0Pct = pct[0];
        level1Pct = pct[1];
        level2Pct = pct[2];
        level3Pct = pct[3];
    }

    private float roundToOneDecimal(float pct) {
        // new BigDecimal(float) widens to double and keeps its exact binary value, so a float
        // stored just below a .x5 boundary rounds down.
        BigDecimal bigDec = new BigDecimal(pct);
        pct = bigDec.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        return pct;
    }

    /**
     * Returns 0 for a zero total instead of dividing, so calculatePercentages never sees NaN or
     * infinity.
     */
    private float percentage(int count, int totalCount) {
        if (totalCount != 0)
            return count * 100f / totalCount;
        else
            return 0f;
    }

    @Override
    public String toString() {
        return "Total:" + totalCount + ", L0:" + level0Count + ", L1:" + level1Count + ", L2:" + level2Count + ", L3:" + level3Count + "\uff0c" + " Min:" + min + ", Max:" + max + "\n"
                + " Avg  Limosis:" + limosisAvg + ", Before meal:" + beforeMealAvg + ", After meal:" + afterMealAvg + ", Before sleep:" + sleepAvg;
    }
}
