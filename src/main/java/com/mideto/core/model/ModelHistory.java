package com.mideto.core.model;

import com.mideto.core.utilities.TimeUtils;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Records changes on models. This represents a change to a specific model at a
 * given point.The model can store sequnce of this objects as a single string
 * for performance use.
 */
public class ModelHistory {

    /**
     * Stored as one entry in a comma-joined history string, in the form "status|user|date".
     */
    private final Long user;

    private final Integer status;

    private final ZonedDateTime date;

    public ModelHistory(Long user, Integer status) {
        this(user, status, TimeUtils.nowHub());
    }

    public ModelHistory(Long user, Integer status, ZonedDateTime date) {

        this.user = user;
        this.status = status;
        this.date = date;
    }

    /**
     * Parses a string representing model history to object.
     *
     * @param history
     * @return The object equivalent.
     */
    public static ModelHistory parse(String history) {
        // Each entry is "status|user|date", with status first even though the constructor takes
        // user first. Non-numeric parts throw NumberFormatException.
        String[] split = history.split("\\|");
        if (split.length == 3) {
            return new ModelHistory(Long.parseLong(split[1]), Integer.parseInt(split[0]), TimeUtils.parse(split[2]));
        }
        // Any entry without exactly three parts becomes user 0, status 0, stamped with the current
        // hub time.
        return new ModelHistory(0l, 0);
    }

    /**
     * Parses a string of history sequence into list of objects.
     *
     * @param text The string document of ModelHIstory objects.
     * @return {@link List} with ModelHistory objects.
     */
    public static List<ModelHistory> extract(String text) {
        List<ModelHistory> history = new ArrayList<>();
        // Null or empty text gives an empty list. Entries are trimmed, so spaces after commas are
        // allowed.
        if (text != null && !text.isEmpty()) {
            String[] splited = text.split(",");
            for (String entity : splited) {
                history.add(ModelHistory.parse(entity.trim()));
            }
        }

        return history;
    }

    /**
     * Converts list of history objects into a single string to store.
     *
     * @param historys
     * @return The string list.
     */
    public static String asString(List<ModelHistory> historys) {
        // An empty list gives an empty string, which extract reads back as an empty list.
        return historys.stream().map(ModelHistory::toString).collect(Collectors.joining(","));
    }

    @Override
    public String toString() {
        // This must stay the reverse of parse. Status 1 and user 42 give "1|42|" followed by the
        // formatted date.
        return this.getStatus() + "|"
                + this.getUser() + "|"
                + TimeUtils.format(this.getDate());
    }

    /**
     * @return the user
     */
    public Long getUser() {
        return user;
    }

    /**
     * @return the status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * @return the date
     */
    public ZonedDateTime getDate() {
        return date;
    }

}
