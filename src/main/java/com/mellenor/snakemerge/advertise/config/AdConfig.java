/*
 * Holds a list of interstitial grades and turns it into AdConfigItem entries for the ad SDK.
 * convertInterConfig maps each InterstitialGrade to an item of its id and grade, in list order,
 * and returns an empty list when the field is null.
 */
package com.mellenor.snakemerge.advertise.config;

import com.talvavia.ad.builder.AdConfigItem;

import java.util.ArrayList;

public class AdConfig {
    /**
     * Public and reassignable, so convertInterConfig treats null as an empty list.
     */
    public ArrayList<InterstitialGrade> intertitial_grade = new ArrayList<>();

    public ArrayList<AdConfigItem<Integer>> convertInterConfig() {
        ArrayList<AdConfigItem<Integer>> inters = new ArrayList<>();
        if (intertitial_grade == null) return inters;
        for (InterstitialGrade interstitial : intertitial_grade) {
            inters.add(interstitial.convertParam());
        }
        return inters;
    }

    private static class InterstitialGrade {
        public String id;
        public int grade;

        public AdConfigItem<Integer> convertParam() {
            // The item pairs id with grade, so an entry with id "a" and grade 5 becomes an item of
            // ("a", 5).
            return new AdConfigItem<>(id, grade);
        }
    }

}
