// Stand-in for the vehicle's Bluetooth ticket printer (a device not available here): every printed
// line is appended, UTF-8, to a text file (the app passes files/printer.txt), so a run can read
// what was printed.
package printer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.List;

public class BluetoothPrinter {
    private final File file;

    public BluetoothPrinter(File file) {
        this.file = file;
    }

    public void open() throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
    }

    public synchronized void write(List<String> lines) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("UTF-8"));
        try {
            for (String line : lines) {
                writer.write(line);
                writer.write("\n");
            }
        } finally {
            writer.close();
        }
    }
}
