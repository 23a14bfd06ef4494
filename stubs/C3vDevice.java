// Stand-in for C3V programmable DC power supplies (models 2010, 4005, 6003) on one serial line,
// not the devices' firmware. It reads "C3V" + two-digit address + keyword lines ending in CRLF on
// standard input and writes each reply, ending in CRLF, on standard output; c3v-device.sh puts it
// behind a pseudo-terminal. Run: java stubs/C3vDevice.java 2010 4005 6003
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class C3vDevice {
	static final double LOAD_OHMS = 10.0;
	static final double AMBIENT_C = 25.0;
	static final double C_PER_WATT = 0.5;

	final String name;
	final int address;
	double vcom = 0, icom = 0;
	boolean relay = false;

	C3vDevice(String model, int address) {
		// The names as the program tells the models apart.
		this.name = model.equals("4005") ? "C3V-405" : model.equals("6003") ? "C3V-603" : "C3V-2010";
		this.address = address;
	}

	String answer(String keyword, String arg) {
		switch (keyword) {
		case "SYS":
			return name + " DC Power Supply RS485 Address=" + address;
		case "L":
			double vout = relay ? vcom : 0;
			double iout = Math.min(vout / LOAD_OHMS, icom);
			double temperature = AMBIENT_C + C_PER_WATT * vout * iout;
			return String.format(Locale.ROOT, "VCOM=%.2f,VOUT=%.2f,ICOM=%.3f,IOUT=%.3f,TSPACE=%.1f,RELAY=%s",
					vcom, vout, icom, iout, temperature, relay ? "ON" : "OFF");
		case "VCOM":
			vcom = Double.parseDouble(arg);
			return "VCOM OK";
		case "ICOM":
			icom = Double.parseDouble(arg);
			return "ICOM OK";
		case "ON":
		case "OFF":
			relay = keyword.equals("ON");
			return keyword + " OK";
		default:
			return "ERR";
		}
	}

	public static void main(String[] args) throws Exception {
		Map<Integer, C3vDevice> bus = new HashMap<>();
		String[] models = args.length > 0 ? args : new String[] { "2010", "4005", "6003" };
		for (int i = 0; i < models.length; i++) {
			bus.put(i + 1, new C3vDevice(models[i], i + 1));
		}
		// The first device also answers address 00, the one-device RS232/USB mode.
		bus.put(0, bus.get(1));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "US-ASCII"));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (!line.matches("C3V\\d\\d \\S+.*")) continue;
			C3vDevice device = bus.get(Integer.parseInt(line.substring(3, 5)));
			if (device == null) continue;
			String[] words = line.substring(6).trim().split("\\s+");
			try {
				System.out.print(device.answer(words[0], words.length > 1 ? words[1] : "") + "\r\n");
			} catch (NumberFormatException e) {
				System.out.print("ERR\r\n");
			}
			System.out.flush();
		}
	}
}
