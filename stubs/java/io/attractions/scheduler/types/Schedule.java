package io.attractions.scheduler.types;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the scheduler library's schedule (the library is not served): ranges that may
 * repeat by a period, optionally until a last start. filter yields the ranges in start order.
 */
public class Schedule<T extends Schedulable<T, U>, U> {
    /**
     * Bounds the stepping through one repeating rule, e.g. about 270 years of daily ranges.
     */
    private static final int MAX_STEPS = 100000;

    public static class Rule<T extends Schedulable<T, U>, U> {
        private final Range<T, U> first;
        private final Period<U> repeat;
        private final T until;

        /**
         * @param repeat null for a range that happens once
         * @param until  null for a range that repeats without end
         */
        public Rule(Range<T, U> first, Period<U> repeat, T until) {
            this.first = first;
            this.repeat = repeat;
            this.until = until;
        }
    }

    private final List<Rule<T, U>> rules;

    public Schedule(List<Rule<T, U>> rules) {
        this.rules = new ArrayList<>(rules);
    }

    /**
     * The ranges the filter accepts, earliest start first. next() gives null once they run out.
     */
    public Iterator<Range<T, U>> filter(final RangeFilter<T> filter) {
        final List<Cursor> cursors = new ArrayList<>();
        for (Rule<T, U> rule : rules) {
            final Cursor cursor = new Cursor(rule);
            cursor.skipTo(filter);
            cursors.add(cursor);
        }

        return new Iterator<Range<T, U>>() {
            @Override
            public boolean hasNext() {
                return earliest() != null;
            }

            @Override
            public Range<T, U> next() {
                final Cursor cursor = earliest();
                if (cursor == null) {
                    return null;
                }
                final Range<T, U> range = cursor.current;
                cursor.advance();
                return range;
            }

            private Cursor earliest() {
                Cursor earliest = null;
                for (Cursor cursor : cursors) {
                    if (cursor.current != null && (earliest == null || cursor.current.getStart().compareTo(earliest.current.getStart()) < 0)) {
                        earliest = cursor;
                    }
                }
                return earliest;
            }
        };
    }

    private class Cursor {
        private final Rule<T, U> rule;
        private Range<T, U> current;

        private Cursor(Rule<T, U> rule) {
            this.rule = rule;
            this.current = rule.first;
        }

        private void skipTo(RangeFilter<T> filter) {
            int steps = 0;
            while (current != null && !filter.acceptsEnd(current.getEnd())) {
                if (++steps > MAX_STEPS) {
                    current = null;
                    return;
                }
                advance();
            }
        }

        private void advance() {
            if (rule.repeat == null || rule.repeat.isEmpty()) {
                current = null;
                return;
            }
            final T start = current.getStart().addPeriod(rule.repeat);
            if (rule.until != null && start.compareTo(rule.until) > 0) {
                current = null;
                return;
            }
            current = new Range<>(start, current.getEnd().addPeriod(rule.repeat));
        }
    }
}
