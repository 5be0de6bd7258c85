// Counts the rounds of a fixed piece of busy work this phone completes
// until another thread clears running.

final class CpuMeter extends Thread {

	volatile boolean running=true;
	volatile int cpuUsage=0;

	public final void run() {
		while(running) {
			int sum=0;
			for(int a=0; a<1000; a++) {
				sum+=a*a;
			}
			cpuUsage++;
		}
	}
}
