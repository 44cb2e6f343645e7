package com.mideto.adev.printer;

public final class R {
    private R() {}

    public static final class raw {
        public static final int catering_change_tableform_template_58 = 2131755009;
        public static final int catering_change_tableform_template_80 = 2131755010;
        public static final int catering_pre_settlement_template_58 = 2131755011;
        public static final int catering_pre_settlement_template_80 = 2131755012;
        public static final int catering_production_note_template_58 = 2131755013;
        public static final int catering_production_note_template_80 = 2131755014;
        public static final int catering_retreat_food_template_58 = 2131755015;
        public static final int catering_retreat_food_template_80 = 2131755016;
        public static final int catering_retreat_product_template_58 = 2131755017;
        public static final int catering_retreat_product_template_80 = 2131755018;
        public static final int catering_statement_template_58 = 2131755019;
        public static final int catering_statement_template_80 = 2131755020;
        public static final int catering_tableform_template_58 = 2131755021;
        public static final int catering_tableform_template_80 = 2131755022;
        public static final int change_shifts_template = 2131755023;
        public static final int cy_change_shifts_template = 2131755024;
        public static final int cy_production_note_template = 2131755025;
        public static final int cy_retreat_food_template = 2131755026;
        public static final int demo_jiezhangdan = 2131755027;
        public static final int goods_sales_report_template = 2131755028;
        public static final int hb_member_charge_template = 2131755029;
        public static final int hb_shopping_receipt_template = 2131755030;
        public static final int pre_settlement = 2131755031;
        public static final int production_note_template = 2131755032;
        public static final int retreat_food_template = 2131755033;
        public static final int retreat_product_template = 2131755034;
        public static final int sales_report_template = 2131755035;
        public static final int sc_buytimecard_template = 2131755036;
        public static final int sc_retreatproduct_template = 2131755037;
        public static final int sc_shopping_receipt_template = 2131755038;
        public static final int sc_timecardused_template = 2131755039;
        public static final int shopping_receipt_template = 2131755040;
        public static final int statement = 2131755041;
        public static final int tableform = 2131755042;

        private raw() {}
    }
}
