/*
 * Groups device constants in nested objects: integer model ids, product model names, platform
 * names and display types. All values are compile-time constants, so callers compare them directly
 * against ids or strings obtained elsewhere; the objects share no state and need no call order.
 */
package nova.system.sdk.base.contract

/**
 * Has no members of its own; every constant sits in a nested object, so callers write forms such
 * as DeviceConst.ModelId.MODEL_T1.
 */
object DeviceConst {


    /**
     * Gives an integer id for each model; the ids do not follow model-name order, for example
     * MODEL_T3 is 38402 while MODEL_T1 is 38405.
     */
    @Suppress("ComplexInterface")
    object ModelId {

        /**
         * 对应型号:T1
         */
        const val MODEL_T1 = 38405

        /**
         * 对应型号:T3
         */
        const val MODEL_T3 = 38402

        /**
         * 对应型号:T3H
         */
        const val MODEL_T3H = 38422

        /**
         *  对应型号:T2
         */
        const val MODEL_T2 = 38406

        /**
         * 对应型号:T4H
         */
        const val MODEL_T4H = 38423

        /**
         * 对应型号:T1_4G
         */
        const val MODEL_T1_4G = 38410

        /**
         * 对应型号:T2_4G
         */
        const val MODEL_T2_4G = 38411

        /**
         * 对应型号:T4
         */
        const val MODEL_T4 = 38412

        /**
         * 对应型号:T5
         */
        const val MODEL_T5 = 38403

        /**
         * 对应型号:T6
         */
        const val MODEL_T6 = 38404

        /**
         * 对应型号:T6H
         */
        const val MODEL_T6H = 38424

        /**
         * 对应型号:LCB2K
         */
        const val MODEL_LCB2K = 38444

        /**
         * 对应型号:LCB4K
         */
        const val MODEL_LCB4K = 38448

        /**
         * 对应型号:MEE210
         */
        const val MODEL_Mee210 = 8454

        /**
         * 对应型号:T30
         */
        const val MODEL_T30 = 38432

        /**
         * 对应型号:T40
         */
        const val MODEL_T40 = 38427

        /**
         * 对应型号:T50
         */
        const val MODEL_T50 = 38428

        /**
         * 对应型号:T60
         */
        const val MODEL_T60 = 38429

        /**
         * 对应型号:TC300
         */
        const val MODEL_TC300 = 38414

        /**
         * 对应型号:TCC70
         */
        const val MODEL_TCC70 = 38419

        /**
         * 对应型号:T10
         */
        const val MODEL_T10 = 38440

        /**
         * 对应型号:T8H
         */
        const val MODEL_T8H = 38425
    }

    /**
     * Gives a string name for each model, compared case-sensitively; some names here, such as T4A,
     * T8, JT20 and the _J entries, have no matching id in ModelId, and MODEL_Mee210 has no name
     * here.
     */
    @Suppress("ComplexInterface")
    object ProductModel {
        const val T1 = "T1"
        const val T2 = "T2"
        const val T6 = "T6"
        const val T30 = "T30"
        const val T10 = "T10"
        const val T4 = "T4"
        const val T50 = "T50"
        const val T50_J = "T50_J"
        const val T1_4G = "T1_4G"
        const val T3H = "T3H"
        const val T4A = "T4A"
        const val T60 = "T60"
        const val LCB2K = "LCB2K"
        const val LCB4K = "LCB4K"
        const val T40 = "T40"
        const val T8H = "T8H"
        const val TC300 = "TC300"
        const val T30_J = "T30_J"
        const val TCC70 = "TCC70"
        const val T4H = "T4H"
        const val JT20 = "JT20"
        const val T60_J = "T60_J"
        const val T3 = "T3"
        const val JT50 = "JT50"
        const val JT200 = "JT200"
        const val T2_4G = "T2_4G"
        const val JT100 = "JT100"
        const val T6H = "T6H"
        const val T8 = "T8"
    }
    
    /**
     * Platform names are lowercase, unlike the uppercase model and display names, so string
     * comparisons must match that case.
     */
    object Platform {
        const val RK356X = "rk356x"
        const val RK3328 = "rk3328"
        const val RK312X = "rk312x"
        const val RK3288 = "rk3288"
        const val RK3368 = "rk3368"
    }

    /**
     * Display kind tags, stored as uppercase strings.
     */
    object Display {
        const val LED = "LED"
        const val LCD = "LCD"
    }
}
