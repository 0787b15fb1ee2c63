/*
 * Measures one interval with System.nanoTime. The elapsed value is fixed at stop(), so it reads 0
 * before the first stop.
 */
package nova.system.sdk.base.util;

public class StopWatch {
	private long startTime = 0;
	private long stopTime = 0;
	private long elapsed;
	public void start() {
		startTime = System.nanoTime();
	} 
	
	public void stop() {
		stopTime = System.nanoTime();
		elapsed = stopTime - startTime;
	}
	
	public long elapsed() {
		return elapsed;
	}
	
	public float elapsedMillisec() {
		// For example, 1,500,000 ns becomes 1.5 ms.
		return elapsed / 1000.0f / 1000.0f;
	}
	
	public float elapsedNanoSec() {
		return (float) elapsed;
	}
}
