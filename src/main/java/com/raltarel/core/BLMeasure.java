/*
 * Times start/end intervals in wall-clock milliseconds, logs each one, and keeps a running total
 * that stop returns and resets.
 */
package com.raltarel.core;

public class BLMeasure {

	private String label;
	private long startTime;
	private long endTime;
	private long totalDuration;
	private long snapDuration;

	public BLMeasure() {
		this.label = "";
	}

	public BLMeasure(String label) {
		this.label = label;
	}

	public void start() {
		startTime = System.currentTimeMillis();
	}

	public long end() {
		endTime = System.currentTimeMillis();
		// Returns 0 and adds nothing if start was not called first or if less than 1 ms has
		// passed. Clearing startTime makes a second end return 0.
		if (startTime > 0 && endTime > startTime) {
			snapDuration = endTime - startTime;
			totalDuration += snapDuration;
			BLLog.i("%s this:%s ms, total:%s ms", label, snapDuration, totalDuration);
			startTime = 0;
			return snapDuration;
		} else {
			return 0;
		}
	}

	public long stop() {
		end();
		long result = totalDuration;
		totalDuration = 0;
		return result;
	}

	public long getSnapDuration() {
		return snapDuration;
	}

	public long getDuration() {
		return totalDuration;
	}
}
