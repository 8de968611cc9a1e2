/*
 * Runs shell commands as root by starting a su process, writing the command and then exit to its
 * stdin, reading its merged output and returning its exit code. One lazily created instance is
 * shared through the synchronized getInstance.
 */
package obbetra.filexpertcore.contentprovider.root;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 以root权限(su)执行shell命令
 */
public class Exec {

    private static Exec instance;

    private Exec() {
    }

    public static synchronized Exec getInstance() {
        if (instance == null) {
            instance = new Exec();
        }
        return instance;
    }

    /**
     * 通过su执行命令
     *
     * @param cmd 命令(参数已由调用者做好shell转义)
     * @param out 为null时丢弃输出, 否则追加命令的输出
     * @return 退出码, 0 表示成功; 无法启动su时返回 -1
     */
    public int execute(String cmd, StringBuffer out) {
        Process process = null;
        try {
            // Merging stderr into stdout lets one reader drain both streams, so the process cannot
            // stall on a full error pipe, and error text also lands in out.
            process = new ProcessBuilder("su").redirectErrorStream(true).start();
            OutputStream os = process.getOutputStream();
            // The trailing exit ends su's shell after the command, so readLine reaches end of
            // stream and waitFor can return.
            os.write((cmd + "\nexit\n").getBytes());
            os.flush();
            // Closing stdin before reading tells the shell there is no more input.
            os.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (out != null) {
                    out.append(line).append('\n');
                }
            }
            reader.close();
            return process.waitFor();
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the interrupt flag; setting it again lets
            // callers still see the interrupt.
            Thread.currentThread().interrupt();
            return -1;
        } finally {
            if (process != null) {
                // Runs on every return path, so the su process is destroyed even after an early
                // -1.
                process.destroy();
            }
        }
    }

    public boolean executeAndReturnBoolean(String cmd, StringBuffer out) {
        // True only for exit code 0; the -1 failure code and any nonzero shell status both give
        // false.
        return execute(cmd, out) == 0;
    }
}
