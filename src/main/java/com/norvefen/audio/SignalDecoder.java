/*
 * Decodes one recorded audio buffer into a packet of two or three byte values, through three
 * stages run by decode. extractFrame finds where the signal starts and cuts at most
 * AudioRecorder.frameSize samples. smoothSignal averages each sample with its neighbours.
 * decodeBits turns the spacing between upward crossings of the mean into bits, finds a fixed
 * 13-bit header and parses the bytes after it. The input and frame start stay in static fields for
 * keepRemainingBytes, so calls must not overlap.
 */
package com.norvefen.audio;

import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @desc: 数据分析，和数据剔除
 */
class SignalDecoder {
    private static short[] rawSignal;
    private static int validStart = 0;

    private static final int HEADER_LENGTH = "0000000001110".length();

    /**
     * 数组数据的获取
     *
     * @param audioData 数据包
     */
    public static short[] decode(short[] audioData) {
        // Kept for keepRemainingBytes, which may return a tail of this same array.
        rawSignal = audioData;
        short[] samples = extractFrame(audioData);
        // 合并数据
        double[] smoothedPoints = smoothSignal(samples);
        short[] results = decodeBits(smoothedPoints);

        return results;
    }


    /**
     * 数据剔除，找出有效数据的起始位置并截取一帧
     *
     * @param amplitudes 原始数据
     * @return 新的数据
     */
    private static short[] extractFrame(short[] amplitudes) {
        // pointA 开始位置
        validStart = 0;
        // dy counts consecutive steep rises, and count sums their absolute amplitudes.
        int dy = 0;
        int count = 0;
        // The input must be non-empty, since maxValue reads the last element of a sorted copy.
        short maxAmp = maxValue(amplitudes);

        for (int i = 0; i < amplitudes.length; i++) {
            int next_i = i + 2;
            if (next_i < amplitudes.length) {
                // 角度
                double alpha = angleBetween(new Point(i, amplitudes[i]), new Point(next_i, amplitudes[next_i]));
                // A jump of more than 10000 over two samples marks the start at once, as does a
                // jump of more than 70% of the peak when the peak is under 10000; for example peak
                // 5000 needs a rise above 3500.
                if (amplitudes[next_i] - amplitudes[i] > 10000
                        || ((maxAmp < 10000) && amplitudes[next_i] - amplitudes[i] > maxAmp * 0.7)) {
                    validStart = i;
                    break;
                }
                // With a two-sample step the angle is atan2(rise, 2) in degrees, so 89 or more
                // needs a rise of at least 115, since 2 × tan 89° ≈ 114.6.
                if (alpha >= 89) {
                    dy += 1;
                    count += Math.abs(amplitudes[i]);
                } else {
                    // 重置点 和 计数
                    dy = 0;
                    count = 0;
                }
                if (dy == 3) {// 连续出现了3次
                    // Three steep rises in a row with summed magnitude over 2000, going from below
                    // zero at i - 2 to above zero at i, put the start at i - 2; i is at least 2
                    // here because dy reaches 3 only after three passes.
                    if (count > 2000 && amplitudes[i] > 0 && amplitudes[i - 2] < 0) {
                        validStart = i - 2;
                        break;
                    } else {
                        // Otherwise the run restarts with the current step counted as its first.
                        dy = 1;
                        count = Math.abs(amplitudes[i]);
                    }
                }
            }
        }

        // If no start is found, validStart stays 0; the frame holds frameSize samples or whatever
        // is left.
        if (amplitudes.length > validStart + AudioRecorder.frameSize) {
            return Arrays.copyOfRange(amplitudes, validStart, validStart + AudioRecorder.frameSize);
        } else {
            return Arrays.copyOfRange(amplitudes, validStart, amplitudes.length);
        }
    }

    /**
     * 数据平滑，每个点取前后各8个点的平均值
     *
     * @param amplitudes 原始数据
     * @return 平滑后的数据
     */
    private static double[] smoothSignal(short[] amplitudes) {
        long time = System.currentTimeMillis();
        Log.d("Decoder", "Enter Smooth Signal Points");
        double result[] = new double[amplitudes.length];

        List<Double> temp = new ArrayList<Double>(16);
        int len = amplitudes.length;
        for (int i = 0; i < len; i++) {
            // Up to eight samples on each side are averaged, without the sample itself, and fewer
            // near the ends; for example index 0 uses samples 1 to 8 only.
            for (int j = 0; j < 8; j++) {
                if (i + 1 + j < len) {
                    temp.add((double) amplitudes[i + 1 + j]);
                }
                if ((i - 1 - j) >= 0) {
                    temp.add((double) amplitudes[i - 1 - j]);
                }
            }
            if (temp.size() > 0) {
                result[i] = averageList(temp);
                temp.clear();
            } else {
                // Reached only for a one-sample input, which has no neighbours.
                result[i] = amplitudes[i];
            }
        }
        Log.d("Decoder", "Exit Smooth Signal Points, cost:" + (System.currentTimeMillis() - time));
        return result;
    }

    /**
     * 数组数据的获取
     *
     * @param values 16位数据在电平上状态点
     * @return 标准数据和异常数据
     */
    private static short[] decodeBits(double[] values) {
        // Decode the bits in the raw signal as 1 and 0
        StringBuilder bitString = new StringBuilder();
        int numberOfPoints = values.length;
        int micro = 0;
        // The mean of the smoothed frame is the threshold; an upward crossing is a sample below it
        // followed by one above it.
        double middle = computeMean(values);

        int count = 0;
        int tempIterator = 0;

        // 数据位状态切换一次点，区分出字节
        for (int j = 0; j < numberOfPoints; j++) {
            if (j + 1 < numberOfPoints && values[j] < middle && values[j + 1] > middle) {
                // 计数
                tempIterator = j - micro + 1;
                // Gaps of 10 or fewer are ignored without moving micro, so they merge into the
                // next gap. Example: with micro 0, a crossing at j = 40 gives 41, a "1", and micro
                // becomes 41; a crossing at j = 100 then gives 60, a "0".
                if (tempIterator > 10) {
                    if (tempIterator >= 24 && tempIterator <= 46) {
                        // count sums the sample lengths of accepted bits from the frame start,
                        // which keepRemainingBytes adds to validStart.
                        count += tempIterator;
                        bitString.append("1");
                    } else if (tempIterator >= 51 && tempIterator <= 73) {
                        count += tempIterator;
                        bitString.append("0");
                    } else {
                        // Lengths outside both ranges add no bit and no count but still move
                        // micro.
                        Log.v("Decoder", "Unable to decode");
                    }
                    // 循环刷新
                    micro = j + 1;
                }
            }
        }
        Log.d("Decoder", "RESULT:" + bitString);

        // {-1, -1} means no packet, and AudioService skips it by its first value.
        short[] bytes = new short[]{-1, -1};
        // 分析是否有有效的16位数据，并分析是否有错
        int indexHeader = bitString.indexOf("0000000001110");
        // The two-byte case needs the header plus 18 bits, and the third byte needs the header
        // plus 24.
        if (indexHeader >= 0) {
            //Should be valid result
            if (bitString.length() >= indexHeader + HEADER_LENGTH + 8 * 2 + 2) {// 就是16位 高8 ，低8
                // Bits come most significant first, and parseBinary turns each group of eight into
                // 0 to 255.
                short byte1 = parseBinary(bitString.substring(indexHeader + HEADER_LENGTH, indexHeader + HEADER_LENGTH + 8));// 8位高字节
                short byte2 = parseBinary(bitString.substring(indexHeader + HEADER_LENGTH + 8, indexHeader + HEADER_LENGTH + 8 + 8));// 8位低字节
                Log.e("Decoder", "High: 0x" + Integer.toHexString(byte1) + ", Low: 0x" + Integer.toHexString(byte2));

                // Result codes 0xC0 to 0xDF and handshake codes 0x5A, 0x6A and 0x7A carry a third
                // byte; other codes return two values.
                if ((byte1 >= 0xC0 && byte1 <= 0xDF) || byte1 == 0x5A || byte1 == 0x6A || byte1 == 0x7A) {
                    if (bitString.length() >= indexHeader + HEADER_LENGTH + 8 * 3) {// 是否有第三个字节
                        short byte3 = parseBinary(bitString.substring(indexHeader + HEADER_LENGTH + 16, indexHeader + HEADER_LENGTH + 16 + 8));
                        Log.d("Decoder", "Third: 0x" + Integer.toHexString(byte3));
                        bytes = new short[]{byte1, byte2, byte3};
                    } else {
                        Log.d("Decoder", "Third byte loss");
                        // Without the third byte, the raw-signal tail after the accepted bits is
                        // returned instead, when keepRemainingBytes finds one.
                        short[] remain = keepRemainingBytes(count);
                        if (remain != null) {
                            bytes = remain;
                        }
                    }
                } else {
                    bytes[0] = byte1;
                    bytes[1] = byte2;
                }
            }
        } else {
            Log.d("Decoder", "No valid header frame found");
            short[] remain = keepRemainingBytes(count);
            if (remain != null) {
                bytes = remain;
            }
        }

        return bytes;
    }

    private static short[] keepRemainingBytes(int count) {
        // Keep remain bytes for next decode if there is
        if (count > 0) {
            Log.d("Decoder", "Keep bytes for further usage, valid start: "
                    + validStart + " , count: " + count + " , original size:" + rawSignal.length);
            // Example: validStart 100 and count 900 keep the samples from 1000 on, but only if
            // that tail is no longer than three frames.
            int start = validStart + count;
            if (start < rawSignal.length) {
                int remaining = rawSignal.length - start;
                if (remaining <= AudioRecorder.frameSize * 3) {
                    return Arrays.copyOfRange(rawSignal, start, rawSignal.length);
                }
            }
        }
        return null;
    }

    private static double computeMean(double[] amplitudes) {
        double sum = 0;
        for (double a : amplitudes) {
            sum += a;
        }

        return sum / amplitudes.length;
    }

    private static double angleBetween(Point start, Point toPoint) {
        int dx = toPoint.x - start.x;
        int dy = toPoint.y - start.y;
        // Gives degrees in (-180, 180], positive for a rise when dx is positive.
        return Math.atan2(dy, dx) * 180 / Math.PI;
    }

    private static double averageList(List<Double> numbers) {
        Double total = 0.0;
        for (Double i : numbers) {
            total = total + i;
        }
        return total / numbers.size();
    }

    // convert binary to short
    private static short parseBinary(String binaryString) {
        // Parses in radix 2; eight bits give 0 to 255, which fits in a short.
        return Short.valueOf(binaryString, 2);
    }

    private static short maxValue(short[] values) {
        // Sorting a copy leaves the input order intact; an empty array makes the last-index read
        // throw ArrayIndexOutOfBoundsException.
        short[] arr = Arrays.copyOf(values, values.length);
        Arrays.sort(arr);
        short max = arr[values.length - 1];
        return max;
    }

}
