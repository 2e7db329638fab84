/*
 * Checks the default polling of PollTaskService with CountdownPoll, whose counter sets how many
 * queries report RUNNING before the end state. getResult returns the end state, or FAILED when the
 * limit runs out or the query throws; pollResult only waits. The tests count queries to show where
 * polling stops.
 */
package com.misara.mbbcbb.task.polltask;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.mbbcbb.task.polltask.service.inf.NoResultPollTaskService.TaskState;
import com.misara.mbbcbb.task.polltask.service.inf.PollTaskService;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class PollTaskServiceTest {
    /**
     * A caller's poll: the task runs for a given number of queries, then ends in the given state;
     * a null end state makes the query fail.
     */
    static class CountdownPoll implements PollTaskService<AtomicInteger, String> {
        private final TaskState end;
        int queries;

        CountdownPoll(TaskState end) {
            this.end = end;
        }

        @Override
        public TaskState getTaskState(AtomicInteger runsLeft) throws ServiceException {
            queries++;
            // getAndDecrement returns the old value, so a counter of 2 gives RUNNING twice and the
            // end state on the third query.
            if (runsLeft.getAndDecrement() > 0) {
                return TaskState.RUNNING;
            }
            if (end == null) {
                throw new ServiceException("state query failed");
            }
            return end;
        }

        @Override
        public String generateTaskRsp(AtomicInteger runsLeft, TaskState taskState) {
            return taskState.name();
        }
    }

    @Test
    void getResultPollsUntilTheTaskEnds() {
        CountdownPoll poll = new CountdownPoll(TaskState.FINISHED);
        // Counter 2 with a limit of 5 gives two RUNNING answers and then FINISHED, three queries
        // in all.
        assertEquals("FINISHED", poll.getResult(new AtomicInteger(2), 5, 10));
        assertEquals(3, poll.queries);

        // Counter 9 outlasts a limit of 3, so the answer is FAILED even though the end state would
        // be FINISHED; a null end makes the query throw, which is also reported as FAILED.
        assertEquals("FAILED", new CountdownPoll(TaskState.FINISHED).getResult(new AtomicInteger(9), 3, 10));
        assertEquals("FAILED", new CountdownPoll(null).getResult(new AtomicInteger(1), 5, 10));
    }

    @Test
    void pollResultWaitsUntilTheTaskEndsOrTheLimit() {
        CountdownPoll poll = new CountdownPoll(TaskState.FAILED);
        // Polling stops on the end state after three queries.
        poll.pollResult(new AtomicInteger(2), 5, 10);
        assertEquals(3, poll.queries);

        CountdownPoll endless = new CountdownPoll(TaskState.FINISHED);
        // Counter 9 with a limit of 4: polling stops at the limit after four queries.
        endless.pollResult(new AtomicInteger(9), 4, 10);
        assertEquals(4, endless.queries);
    }
}
