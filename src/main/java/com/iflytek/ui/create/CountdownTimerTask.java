/*
 * Counts a shared TimerOpertaer down by mTimeInterval on each run and cancels itself once mTime
 * reaches mEndTime; for example 10000, 1000 and 0 give nine runs that may update the play
 * duration, then a cancel on the tenth.
 */
package com.iflytek.ui.create;

import java.util.TimerTask;

/**
 * 倒计时任务
 */
final class CountdownTimerTask extends TimerTask
{
	final CreateRingDetailEntity.TimerOpertaer timerOperator;
	
	CountdownTimerTask(CreateRingDetailEntity.TimerOpertaer timerOperator)
	{
		this.timerOperator = timerOperator;
	}
	
	@Override
	@SuppressWarnings("unused")
	public final void run() {
		// 扣减剩余时长
		timerOperator.mTime -= timerOperator.mTimeInterval;
		// cancel() stops later runs of this task, and this run does nothing more.
		if (timerOperator.mTime <= timerOperator.mEndTime) {
			cancel();
		} else {
			// 时间在播发的时间段内
			if (timerOperator.outer.mCurPlayCategory == -2) {
				timerOperator.outer.updatePlayDuration();
			}
		}
	}
}
