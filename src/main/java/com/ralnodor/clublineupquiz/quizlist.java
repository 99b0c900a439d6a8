package com.ralnodor.clublineupquiz;

public class quizlist {
    // The answers, index = image id: drawable a<id> shows the lineup of imagelist()[id].
    public static String[] imagelist() {
        // This builds a new array on each call, so no caller can change another caller's answers.
        return new String[]{"Barcelona", "Real Madrid", "Manchester United", "Liverpool", "Bayern Munich",
                "Juventus", "AC Milan", "Paris Saint-Germain", "Ajax", "Chelsea"};
    }
}
