/*
 * Builds the list of rules for one transaction from three inputs: connect type, action and CVM
 * type. The constructor appends the rules to the inherited rules list in a fixed order. First come
 * two tag rules holding the encoded connect type and action. Then come the flag, CVM, acquirer,
 * terminal, merchant, configuration and action-handler rules, each given only the inputs it needs.
 */
package com.s.rules;

import com.s.engine.RuleGroup;
import com.s.types.Action;
import com.s.types.ConnectType;
import com.s.types.CvmType;

/**
 * 规则集合类
 * 所有的规则准备
 */
public final class RuleSet extends RuleGroup {

    // 3 个关键的外部传值
    ConnectType connectType;

    Action action;
    CvmType cvmType;

    RuleSet(ConnectType connectType, Action action, CvmType cvmType) {
        // The inputs are kept in fields, but the constructor passes its parameters straight to
        // each rule.
        this.connectType = connectType;
        this.action = action;
        this.cvmType = cvmType;

        // Tag -16777215 carries the connect type in the form ConnectTypeEncoder produces.
        com.s.engine.TagRule requestCommon = new com.s.engine.TagRule(-16777215, com.s.encoders.ConnectTypeEncoder.encode(connectType));
        rules.add(requestCommon);

        // Tag 156 takes its value from ValueFactory, built on AmountEncoder's encoding of the
        // action.
        com.s.engine.TagRule requestAmount = new com.s.engine.TagRule(156, com.s.values.ValueFactory.create(com.s.encoders.AmountEncoder.encode(action)));
        rules.add(requestAmount);

        //--------------------------------------------------------
        // 交易属性的规则
        PurchaseFlagRule purchaseFlagRule = new PurchaseFlagRule(action);
        rules.add(purchaseFlagRule);

        //============================================
        //MasterCard 的规则
        MastercardFlagRule msterrule = new MastercardFlagRule(connectType);
        rules.add(msterrule);

        //=======================================================================
        //CvmEnabledRule rule
        //=======================================================================
        CvmEnabledRule cvmrule = new CvmEnabledRule(connectType, cvmType);
        rules.add(cvmrule);

        //=======================================================================
        //CvmActionRule rule
        //=======================================================================
        CvmActionRule cvmActionRule = new CvmActionRule(cvmType, action);
        // CvmActionRule takes the CVM type first and the action second, the reverse of the order
        // its own fields suggest.
        rules.add(cvmActionRule);

        //=======================================================================
        //AcquirerRule rule
        //=======================================================================
        AcquirerRule acquirerRule = new AcquirerRule();
        // AcquirerRule receives none of the three inputs.
        rules.add(acquirerRule);

        //=======================================================================
        //TerminalRule rule
        //=======================================================================
        TerminalRule terminalRule = new TerminalRule(connectType, action, cvmType);
        rules.add(terminalRule);
        //============================================

        //MerchantRule rule
        MerchantRule merchantRule = new MerchantRule(action, connectType, cvmType);
        // MerchantRule takes action, then connectType, then cvmType, unlike TerminalRule and
        // ConfigurationRule, which take connectType first.
        rules.add(merchantRule);

        //=======================================================================
        //ConfigurationRule rule
        //=======================================================================
        ConfigurationRule configurationRule = new ConfigurationRule(connectType, action, cvmType);
        rules.add(configurationRule);

        //=======================================================================
        //ActionHandler rule
        //=======================================================================
        ActionHandler actionHandler = new ActionHandler(action);
        rules.add(actionHandler);


    }
}
