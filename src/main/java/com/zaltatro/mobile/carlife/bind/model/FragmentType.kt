/*
 * Names the step screens the verification flow can show, chosen by getStatus and
 * AuthenticationPresenter.
 */
package com.zaltatro.mobile.carlife.bind.model

enum class FragmentType {
    Certificates, Complete, LiveMonitor, CompleteSuccess;
}
