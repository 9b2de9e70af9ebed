package exits

import android.database.Cursor
import com.teldera.tube.Market.tubeexits.TubeExitManager

// Reads the carriage exits table (TubeExits) into Exit and ExitList.
class ExitRows {

    companion object {
        @JvmStatic
        fun getCarriageIndexByNumber(linkMapUrl: Int): Int {
            val enumCount = TubeExitManager.TubeCarriages.values().size
            // Values at or above the enum count map to 0. Negative values match no ordinal and
            // throw.
            if (linkMapUrl >= enumCount) return 0
            for (carriage in TubeExitManager.TubeCarriages.values()) {
                if (carriage.ordinal == linkMapUrl) {
                    return TubeExitManager.TubeCarriages.carriageIndex(carriage)
                }
            }
            throw IllegalArgumentException("Invalid integer value: $linkMapUrl")
        }

        @JvmStatic
        fun findMatchingStop(
            cursor: Cursor, lineCode: Int, lineMax: Int, lineMin: Int, variantNum: Int, stopNum: Int
        ): Exit? {
            // Rows are consumed up to and including the first match, and the cursor is left there.
            while (cursor.moveToNext()) {
                val exit = Exit()
                exit.id = lineMax

                // Columns: 2 type, 3 carriage, 4 exit number or next line, 5 name, 6 line. Non-numeric
                // text in 3 or 4 throws NumberFormatException.
                val stopCode = cursor.getString(4).toInt()
                val stopSeq = cursor.getString(3).toInt()
                val lineCodeDb = cursor.getInt(6)

                if (lineCode != lineCodeDb || stopNum != stopCode) continue

                exit.lineMin = lineMin
                exit.variantNum = variantNum
                // stopNum is 1-based, so number is 0-based.
                exit.number = stopNum-1
                exit.carriage = stopSeq
                // lineMax is raised to fit a carriage beyond it.
                if (stopSeq > lineMax) exit.id = stopSeq
                exit.name = cursor.getString(5)
                exit.type = cursor.getInt(2)
                return exit
            }
            return null
        }

        @JvmStatic
        fun buildExitList(
            cursor: Cursor, lineCode: Int, lineMax: Int, lineMin: Int, variantNum: Int
        ): ExitList {
            val exitList = ExitList()

            // Every row is read, and only rows whose line code matches are kept.
            while (cursor.moveToNext()) {
                val exit = Exit()
                exit.id = lineMax
                exit.number = cursor.getString(4).toInt() //exit number
                val stopSeq = cursor.getString(3).toInt()
                val lineCodeDb = cursor.getString(6).toInt()

                if (lineCode != lineCodeDb) continue

                exit.lineMin = lineMin //exit line min
                exit.variantNum = variantNum
                exit.carriage = stopSeq
                if (stopSeq > lineMax) exit.id = stopSeq
                exit.name = cursor.getString(5)
                exit.type = cursor.getInt(2)
                exitList.exits.add(exit)
            }
            return exitList
        }
    }
}
