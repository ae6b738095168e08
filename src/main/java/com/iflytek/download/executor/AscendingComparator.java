/*
 * Orders PriorityTasks by priority ordinal, lowest first, then by sequence, earlier submissions
 * first. Any pair that is not two PriorityTasks compares as equal.
 */
package com.iflytek.download.executor;

import java.util.Comparator;

final class AscendingComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        int result = 0;
        if (lhs instanceof PriorityTask && rhs instanceof PriorityTask) {
            final PriorityTask lpt = (PriorityTask) lhs;
            final PriorityTask rpt = (PriorityTask) rhs;
            result = lpt.priority.ordinal() - rpt.priority.ordinal();
            if (result == 0) {
                result = (int) (lpt.sequence - rpt.sequence);
            }
        }
        return result;
    }
}
