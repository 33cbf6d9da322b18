/*
 * Static helpers that turn counts and millisecond durations into short display strings.
 */
package com.lanrelio.xlab.reviveshanghai.utils;

public class NumberFormator {

    public static String formatCount(int count){
        final int base = 1000;
        // Only whole thousands are kept: 1500 gives "1k+", while 999 stays "999".
        if(count/base >= 1){
            return (count/base) + "k+";
        }else{
            return count + "";
        }
    }

    public static String formatDuration(int duration) {
        int second = duration / 1000;
        // Minutes are not wrapped into hours: 3,700,000 ms gives "61:40".
        int minute = second / 60;
        int sec = second % 60;
        return padTwoDigits(minute) + ":" + padTwoDigits(sec);
    }

    public static String padTwoDigits(int timeDigit) {
        return timeDigit < 10 ? "0" + timeDigit : String.valueOf(timeDigit);
    }
}
